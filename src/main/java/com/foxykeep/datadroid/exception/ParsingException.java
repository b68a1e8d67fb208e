package com.foxykeep.datadroid.exception;

/**
 * Exception thrown when a parsing error occurs.
 */
public class ParsingException extends Exception {

    /**
     * Extends Exception, so every method that throws it must declare it and callers must handle
     * it.
     */
    private static final long serialVersionUID = -6031863210486494461L;

    /**
     * Exception constructor using the whole base exception/error constructor arguments
     */
    public ParsingException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Exception constructor using the whole base exception/error constructor arguments except
     * throwable object
     */
    public ParsingException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Exception constructor using the whole base exception/error constructor arguments except
     * string details
     */
    public ParsingException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Default exception constructor
     */
    public ParsingException() {
        super();
    }
}
