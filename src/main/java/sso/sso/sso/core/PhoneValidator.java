package sso.sso.sso.core;

public interface PhoneValidator {
    /**
     * Returns true only when value is accepted as a phone number.
     */
    public abstract boolean isValidPhone(String value);
}
