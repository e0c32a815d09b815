package account

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import testsupport.StandIn

/** J20: a signed-in free user's profile shows the free plan and this month's remaining count. */
@RunWith(AndroidJUnit4::class)
class ProfileTest {
    private val host = AccountHost()

    @get:Rule
    val rule = host.rule

    @Test
    fun signedInFreeUserSeesFreePlanAndQuota() {
        host.openProfile()
        host.waitForText("登录 / 注册")
        StandIn.signIn()
        host.waitForText("免费版")
        host.waitForText("本月剩余次数")
    }
}
