/*
 * Maps an input string to a ValidatorResult through a single validate method.
 */
package sso.sso.sso.auth;

import ru.telvolin.sso.data.ValidatorResult;

public interface Validator {
    ValidatorResult validate(String input);
}
