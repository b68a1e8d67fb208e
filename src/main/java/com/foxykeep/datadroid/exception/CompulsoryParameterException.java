package com.foxykeep.datadroid.exception;

/**
 * Exception thrown when a mandatory parameter has not been specified in a method.
 */
public class CompulsoryParameterException extends RuntimeException {

    /**
     * Extends RuntimeException, so it can be thrown without a throws clause and callers are not
     * forced to catch it.
     */
    private static final long serialVersionUID = -6031863210486494461L;

    /**
     * Exception constructor using the whole base exception/error constructor arguments
     */
    public CompulsoryParameterException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Exception constructor using the whole base exception/error constructor arguments except
     * throwable object
     */
    public CompulsoryParameterException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Exception constructor using the whole base exception/error constructor arguments except
     * string details
     */
    public CompulsoryParameterException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Default exception constructor
     */
    public CompulsoryParameterException() {
        super();
    }
}
