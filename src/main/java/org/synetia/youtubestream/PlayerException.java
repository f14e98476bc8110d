/*
 * Unchecked exception declaring nothing itself; all behaviour comes from RuntimeException and
 * Throwable.
 */
package org.synetia.youtubestream;

public class PlayerException extends RuntimeException {
}
