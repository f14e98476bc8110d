/*
 * Unchecked exception with an empty body, so only the inherited no-argument constructor exists.
 */
package org.synetia.youtubestream;

public class KeyException extends RuntimeException {
}
