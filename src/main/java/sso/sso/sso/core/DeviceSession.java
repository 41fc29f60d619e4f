package sso.sso.sso.core;

/**
 * Supplies the device identifier, which loadDeviceId reads from the store or creates.
 */
public interface DeviceSession {
    public abstract String getDeviceId();

    public abstract void loadDeviceId();
}
