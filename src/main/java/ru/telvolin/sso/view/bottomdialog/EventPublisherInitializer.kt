/*
 * Supplies SsoComponents.eventPublisher as a function, so it can serve as the initializer of a
 * lazy delegate.
 */
package ru.telvolin.sso.view.bottomdialog

import ru.telvolin.sso.metrica.SSOEventPublisher
import lanviRia.lanviRia.lanviRia.lanviRia.SsoComponents

object EventPublisherInitializer : () -> SSOEventPublisher {
    override fun invoke(): SSOEventPublisher {
        return SsoComponents.eventPublisher
    }
}
