/*
 * Checks PaymentLinkResolver.resolve. An nspk link with a bank parameter resolves to UriType.Nspk
 * carrying that bank, and an umspay link resolves to UriType.UmsPay unchanged. The result is null
 * when the nspk link lacks a bank, or when the bank parameter sits on another host.
 */
package ru.telvolin.push.nspk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.telvolin.push.data.model.UriType

@RunWith(RobolectricTestRunner::class)
class PaymentLinkResolverTest {
    @Test
    fun resolvesPayLinksAndNspkLinksWithABank() {
        val nspk = "https://qr.nspk.ru/AD10006M8KH9?type=02&bank=100000000111&sum=10000"
        assertEquals(UriType.Nspk(nspk, "100000000111"), PaymentLinkResolver.resolve(nspk))
        assertEquals(UriType.UmsPay("umspay://pay?id=42"), PaymentLinkResolver.resolve("umspay://pay?id=42"))
        assertNull(PaymentLinkResolver.resolve("https://qr.nspk.ru/AD10006M8KH9?type=02"))
        assertNull(PaymentLinkResolver.resolve("https://example.org/pay?bank=100000000111"))
    }
}
