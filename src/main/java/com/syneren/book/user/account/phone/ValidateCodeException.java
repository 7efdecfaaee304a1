/*
 * Unchecked exception thrown when a code request succeeds but its value is not true.
 */
package com.syneren.book.user.account.phone;

public class ValidateCodeException extends RuntimeException {
}
