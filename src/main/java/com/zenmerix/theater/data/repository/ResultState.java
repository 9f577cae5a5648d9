package com.zenmerix.theater.data.repository;

/**
 * Result of an operation: a payload or an error message, tagged by kind.
 */
public final class ResultState<T> {
    /**
     * Only read by isPayloadOnly, where every kind takes the same branch.
     */
    public final int kind;
    public final T data;
    public final String message;

    public ResultState(T data, String message, int kind) {
        this.kind = kind;
        this.data = data;
        this.message = message;
    }

    /**
     * True only when data is present and message is null; a result carrying both counts as not
     * payload-only.
     */
    public final boolean isPayloadOnly() {
        switch (kind) {
            case 0:
            default:
                if (data != null && message == null) return true;
                return false;
        }
    }
}
