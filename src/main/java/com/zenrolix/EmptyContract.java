/*
 * Interface declaring no methods, so implementing it requires nothing.
 */
package com.zenrolix;

public interface EmptyContract {
}
