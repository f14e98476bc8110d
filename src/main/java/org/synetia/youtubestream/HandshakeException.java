/*
 * Unchecked exception carrying only what RuntimeException provides: no extra fields or
 * constructors.
 */
package org.synetia.youtubestream;

public class HandshakeException extends RuntimeException {
}
