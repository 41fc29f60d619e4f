package sso.sso.sso.core;

/**
 * Supplies the device identifier and ends the session through logout.
 */
public interface DeviceSession {
    public abstract String getDeviceId();

    public abstract void logout();
}
