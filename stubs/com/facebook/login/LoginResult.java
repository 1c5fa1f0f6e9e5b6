/* Stand-in for the Facebook SDK's sign-in result; the token is AccessToken's current one. */
package com.facebook.login;

/**
 * Empty, unlike the SDK's, which holds the token.
 */
public class LoginResult {
}
