/*
 * Checks which profile UncProfile.create chooses from an id token that has one owner and one
 * slave. slaveFor passes a callee id and returns the chosen slaveMsisdn. An empty string means the
 * feed shows the owner's own profile.
 */
package ru.telvolin.push.unc.domain

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.telvolin.push.PushTestHost

/** Which of the id token's profiles the feed shows for the number or slave id it is opened with. */
@RunWith(RobolectricTestRunner::class)
class UncProfileTest {
    private val idToken = PushTestHost.jwt(
        "{\"phone\":\"9160000001\",\"slaves\":[{\"id\":\"s1\",\"phone\":\"9160000002\",\"description\":\"Child\"}]}"
    )

    /**
     * Fixes the access token, theme and flag, and varies only calleeId.
     */
    private fun slaveFor(callee: String) = UncProfile.create("access", idToken, "light", false, calleeId = callee).slaveMsisdn

    @Test
    fun profileChoiceByNumberOrSlaveId() {
        assertEquals("9160000002", slaveFor("s1"))
        // A plain number that is not among the slaves is still taken as given as the slave number.
        assertEquals("9160000003", slaveFor("9160000003"))
        // The owner's own number, a number in another form and an unknown id show the owner.
        assertEquals("", slaveFor("9160000001"))
        assertEquals("", slaveFor("+79160000002"))
        assertEquals("", slaveFor("s9"))
        val owner = UncProfile.create("access", idToken, "light", false)
        // Without a callee, the owner profile is shown. Its description equals the owner's number,
        // because this token carries no description claim.
        assertEquals("9160000001" to "9160000001", owner.masterMsisdn to owner.description)
        assertEquals(setOf("9160000002"), owner.slaves.keys)
    }
}
