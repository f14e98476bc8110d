package org.synetia.youtubestream;

/**
 * SplitDecoder.decode catches this one and returns null in its place.
 */
public class StringDecodeException extends RuntimeException {
}
