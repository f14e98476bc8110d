/*
 * Unchecked exception with no members; it adds nothing beyond RuntimeException's behaviour.
 */
package org.synetia.youtubestream;

public class IndexException extends RuntimeException {
}
