/*
 * Unchecked exception with no members; callers may catch it or let it propagate.
 */
package org.synetia.youtubestream;

public class LookupException extends RuntimeException {
}
