/*
 * Creates EventPublisher through its no-argument constructor. One stateless factory is shared
 * through a lazily loaded holder, while get() still builds a new EventPublisher on every call.
 */
package ru.telvolin.push.metrica;

import dagger.internal.Factory;

/**
 * Creates EventPublisher, which takes no dependencies; each get() builds a new instance.
 */
public final class EventPublisher_Factory implements Factory<EventPublisher> {
  @Override
  public EventPublisher get() {
    return newInstance();
  }

  public static EventPublisher_Factory create() {
    // The holder class is initialised only on the first create(), and JVM class initialisation
    // publishes that single factory to all threads.
    return InstanceHolder.INSTANCE;
  }

  public static EventPublisher newInstance() {
    return new EventPublisher();
  }

  private static final class InstanceHolder {
    private static final EventPublisher_Factory INSTANCE = new EventPublisher_Factory();
  }
}
