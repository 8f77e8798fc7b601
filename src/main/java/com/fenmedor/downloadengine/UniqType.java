/*
 * Enum with exactly two constants, UniqId and UniqUrl, in that order.
 */
package com.fenmedor.downloadengine;

public enum UniqType {
    UniqId,
    UniqUrl
}
