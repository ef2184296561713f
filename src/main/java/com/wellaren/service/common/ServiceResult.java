/*
 * Filled by ForumManager; success defaults to false and the other fields to null.
 */
package com.wellaren.service.common;

/**
 * A server's answer: whether it succeeded, its message, and its data.
 */
public final class ServiceResult<T> {
    public boolean success;
    public String message;
    public T data;
}
