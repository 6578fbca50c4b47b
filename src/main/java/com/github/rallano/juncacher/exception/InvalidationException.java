package com.github.rallano.juncacher.exception;

/**
 * Thrown when an entry could not be invalidated in a cache layer; the entry then stays logged.
 */
public class InvalidationException extends Exception {
    /**
     * Creates the exception.
     *
     * @param message what could not be invalidated
     * @param cause the failure of the cache client
     */
    public InvalidationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
