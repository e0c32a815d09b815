/*
 * Builds a sign-in screen that offers either WeChat authorization or phone-number login with an
 * SMS code, along with the helpers that screen calls. LoginScreen collects state flows from
 * WeChatManager and PhoneAuthManager and keeps its own form, dialog and agreement state in Compose
 * state holders. When either flow reports success, it pops the navigation back stack. Every login
 * control calls dispatchLoginAction, which stores the requested LoginStep in pendingAction and
 * opens the agreement dialog unless the agreement checkbox is ticked; confirming the dialog runs
 * handleLoginAction with that step and ticks the box. handleLoginAction validates the input, then
 * writes the managers' state and starts their coroutines, so the screen sees results only through
 * the flows it collects.
 */
package app.login

import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.HelpOutline
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.rounded.AccountBalance
import androidx.compose.material.icons.rounded.GraphicEq
import androidx.compose.material.icons.rounded.Headphones
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import app.BuildConfig
import app.auth.CancelledState
import app.auth.CodeSent
import app.auth.ErrorState2
import app.auth.FailedState
import app.auth.LoadingState
import app.auth.PhoneAuthManager
import app.auth.ErrorResult
import app.auth.ErrorState
import app.auth.SuccessState
import app.auth.SuccessState2
import app.auth.WeChatManager
import app.playback2.RevenueCatService
import com.revenuecat.purchases.Purchases
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A stateless round checkbox. The caller owns the checked value and receives every toggle through
 * onCheckedChange, and the Checkbox role lets accessibility services report and flip it like a
 * standard checkbox.
 */
@Composable
fun CircularCheckbox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = 18.dp,
    checkedColor: Color = MaterialTheme.colorScheme.primary,
    borderColor: Color = MaterialTheme.colorScheme.outline,
    checkmarkColor: Color = Color.White
) {
    // clip comes before background, so the checked fill is painted inside the circle rather than
    // as a square behind it.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(if (checked) checkedColor else Color.Transparent)
            .border(1.2.dp, borderColor, CircleShape)
            .toggleable(
                value = checked,
                onValueChange = onCheckedChange,
                role = androidx.compose.ui.semantics.Role.Checkbox
            ),
        contentAlignment = Alignment.Center
    ) {
        // The check mark is composed only while checked and is sized to 60% of the box, so the
        // default 18.dp gives a 10.8.dp mark.
        if (checked) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(size * 0.6f),
                tint = checkmarkColor
            )
        }
    }
}

/**
 * TopAppBar is marked experimental in Material3, which is why this opt-in is needed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginScreen(navController: NavHostController) {
    // 状态 from WeChatManager & PhoneAuthManager
    val wxAuthResult by WeChatManager.stateFlow.collectAsState()
    // Collecting these flows makes the screen recompose on every new phone-auth state and on every
    // tick of the resend countdown.
    val phoneAuthState by PhoneAuthManager.state.collectAsState()
    // While the countdown is above zero, the send-code control shows the remaining seconds and
    // stays disabled.
    val phoneCountdown by PhoneAuthManager.countdown.collectAsState()

    // handleLoginAction sets FailedState right after the authorization request is handed to
    // WeChat, so this flag keeps the WeChat button disabled from then on, and also after
    // SuccessState2.
    val wxError = wxAuthResult is FailedState || wxAuthResult is SuccessState2
    // The SEND_CODE step sets LoadingState before requesting a code, so this flag is true during
    // that request; together with phoneError, it hides the method-switch button.
    val phoneLoading = phoneAuthState is LoadingState
    // The LOGIN step sets ErrorState2 before verifying the code, so this flag is true while
    // verification runs.
    val phoneError = phoneAuthState is ErrorState2
    // A blank WECHAT_APP_ID makes the screen phone-only. The initial method, the forced-switch
    // effect, the back handler and the switch button all depend on this flag.
    val usePlaceholder = BuildConfig.WECHAT_APP_ID.isBlank()

    // This value is the agreement checkbox's ticked state, not the dialog's visibility;
    // policyDialogOpen is the flag that shows the dialog.
    val showPolicyDialog = remember { mutableStateOf(false) }
    val policyDialogOpen = remember { mutableStateOf(false) }
    // Holds the step the user asked for before agreeing. The dialog's confirm button runs it, and
    // dismissing the dialog clears it.
    val pendingAction = remember { mutableStateOf<LoginStep?>(null) }
    // The method, phone number and code use rememberSaveable, so they survive configuration
    // changes. The error and dialog flags use plain remember and reset.
    val loginMethod = rememberSaveable {
        mutableStateOf(
            if (usePlaceholder) ChapterSyncEffect.PHONE else ChapterSyncEffect.WECHAT
        )
    }
    val phoneNumber = rememberSaveable { mutableStateOf("") }
    val verificationCode = rememberSaveable { mutableStateOf("") }
    // Local validation message written by handleLoginAction. It is cleared on every edit of either
    // field and whenever the login method is switched.
    val loginError = remember { mutableStateOf<String?>(null) }

    // Index into brands, advanced by the timer effect below and read by the Crossfade in the brand
    // tile.
    val brandIndex = remember { mutableIntStateOf(0) }
    val brands = listOf(Icons.Rounded.AccountBalance, Icons.Rounded.GraphicEq, Icons.Rounded.Headphones)

    // Priority: a missing app id overrides anything the SDK reported. CancelledState is what
    // handleLoginAction sets when WeChat is not installed, which is why that case maps to the
    // install prompt.
    val wechatMessage = when {
        usePlaceholder -> "当前构建未配置 WECHAT_APP_ID，无法使用微信登录。"
        wxAuthResult is CancelledState -> "未检测到微信客户端，请先安装微信后再登录。"
        wxAuthResult is ErrorResult -> (wxAuthResult as ErrorResult).message
        else -> null
    }

    val phoneTip = "验证码已发送，5分钟内有效。"
    // Priority: a local validation error first, then the manager's error, then the sent-code tip.
    // Because typing clears loginError, the tip reappears after a correction as long as the state
    // is still CodeSent.
    val errorMessage = when {
        !loginError.value.isNullOrBlank() -> loginError.value
        phoneAuthState is ErrorState -> (phoneAuthState as ErrorState).message
        phoneAuthState is CodeSent -> phoneTip
        else -> null
    }

    // Only the active method's message is shown. The sent-code tip is the one non-error case, so
    // it alone gets the secondary colour.
    val notificationMessage = if (loginMethod.value == ChapterSyncEffect.PHONE) errorMessage else wechatMessage
    val notificationColor = if (loginMethod.value == ChapterSyncEffect.PHONE && phoneAuthState is CodeSent) {
        MaterialTheme.colorScheme.secondary
    } else {
        MaterialTheme.colorScheme.error
    }

    // Keyed on Unit, so a single loop runs for as long as the screen is composed and is cancelled
    // when the screen leaves. With three icons, the index goes 0, 1, 2, 0, changing every two
    // seconds.
    LaunchedEffect(Unit) {
        var index = 0
        while (true) {
            delay(2000)
            index = (index + 1) % brands.size
            brandIndex.intValue = index
        }
    }

    // Keyed on the result, so it runs once for each new WeChat state and leaves the login screen
    // when that state is SuccessState2.
    LaunchedEffect(wxAuthResult) {
        if (wxAuthResult is SuccessState2) {
            navController.popBackStack()
        }
    }

    // Same as above for the phone flow: reaching SuccessState pops this screen off the back stack.
    LaunchedEffect(phoneAuthState) {
        if (phoneAuthState is SuccessState) {
            navController.popBackStack()
        }
    }

    // The saveable initial value already picks PHONE when there is no app id. This effect also
    // covers a restored WECHAT value, so the screen never stays on a method it cannot use.
    LaunchedEffect(usePlaceholder) {
        if (usePlaceholder && loginMethod.value == ChapterSyncEffect.WECHAT) {
            loginMethod.value = ChapterSyncEffect.PHONE
        }
    }

    // PhoneAuthManager is a shared object, so it is reset when this screen leaves composition;
    // otherwise a later visit would start from the previous state.
    DisposableEffect(Unit) {
        onDispose {
            PhoneAuthManager.resetState()
        }
    }

    // In phone mode, back returns to the WeChat button instead of closing the screen. In
    // phone-only builds the handler is disabled, so back pops normally.
    BackHandler(enabled = loginMethod.value == ChapterSyncEffect.PHONE && !usePlaceholder) {
        loginError.value = null
        loginMethod.value = ChapterSyncEffect.WECHAT
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        // The down arrow closes the login screen by popping it, the same way a
                        // successful login does.
                        Icon(Icons.Default.KeyboardArrowDown, contentDescription = "关闭")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background
                ),
                actions = { HelpCircleButton() }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(10.dp))

            // Brand section: brand-led onboarding layout
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Surface(
                    shape = RoundedCornerShape(14.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    modifier = Modifier.size(44.dp)
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        // Crossfade animates between the icons each time brandIndex changes, using
                        // the index as the target state.
                        Crossfade(targetState = brandIndex.intValue) { index ->
                            Icon(brands[index], contentDescription = null)
                        }
                    }
                }

                Spacer(modifier = Modifier.width(12.dp))

                Column(modifier = Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = "欢迎来到",
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontWeight = FontWeight.SemiBold
                            )
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        Badge(containerColor = MaterialTheme.colorScheme.primary) {
                            Text(
                                text = "省心",
                                color = Color.White,
                                style = MaterialTheme.typography.labelLarge
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = "示例应用",
                        style = MaterialTheme.typography.displaySmall.copy(
                            fontSize = 30.sp,
                            fontWeight = FontWeight.ExtraBold,
                            lineHeight = 34.sp
                        )
                    )
                }
            }

            Spacer(modifier = Modifier.height(10.dp))


            Spacer(modifier = Modifier.height(4.dp))

            // WeChat login button
            if (loginMethod.value == ChapterSyncEffect.WECHAT) {
                // The WeChat button goes through the agreement check like the phone actions; it is
                // disabled while wxError holds.
                Button(
                    onClick = { dispatchLoginAction(showPolicyDialog, pendingAction, policyDialogOpen, phoneNumber, loginError, verificationCode, LoginStep.WECHAT_LOGIN) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    shape = RoundedCornerShape(28.dp),
                    enabled = !wxError
                ) {
                    Text(
                        text = "微信登录", 
                        fontSize = 16.sp, 
                        fontWeight = FontWeight.Bold
                    )
                }
            } else {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text(
                        text = "手机号登录/注册",
                        style = MaterialTheme.typography.labelLarge
                    )
                    // Non-digits are removed before the length cap, so a pasted "138-0013-8000x"
                    // becomes "13800138000".
                    BasicTextField(
                        value = phoneNumber.value,
                        onValueChange = {
                            loginError.value = null
                            phoneNumber.value = it.filter { ch -> ch.isDigit() }.take(11)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(16.dp))
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(16.dp))
                            .padding(horizontal = 12.dp, vertical = 12.dp),
                        enabled = true,
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        textStyle = MaterialTheme.typography.bodyMedium,
                        decorationBox = { inner ->
                            if (phoneNumber.value.isEmpty()) {
                                Text(
                                    text = "请输入手机号",
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                            inner()
                        }
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Same filtering as the phone field, capped at the six digits the LOGIN
                        // step requires.
                        BasicTextField(
                            value = verificationCode.value,
                            onValueChange = {
                                loginError.value = null
                                verificationCode.value = it.filter { ch -> ch.isDigit() }.take(6)
                            },
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(16.dp))
                                .background(MaterialTheme.colorScheme.surfaceVariant)
                                .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(16.dp))
                                .padding(horizontal = 12.dp, vertical = 12.dp),
                            enabled = true,
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            textStyle = MaterialTheme.typography.bodyMedium,
                            decorationBox = { inner ->
                                if (verificationCode.value.isEmpty()) {
                                    Text(
                                        text = "验证码",
                                        style = MaterialTheme.typography.bodyMedium,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant
                                    )
                                }
                                inner()
                            }
                        )
                        // The send-code control is a clickable Text. It is enabled only when the
                        // countdown is zero and the number passes isValidPhoneNumber, and it is
                        // greyed under the opposite of that same condition.
                        Text(
                            text = if (phoneCountdown > 0) "重新发送(${phoneCountdown}s)" else "获取验证码",
                            style = MaterialTheme.typography.labelLarge,
                            color = if (phoneCountdown > 0 || !isValidPhoneNumber(phoneNumber.value))
                                MaterialTheme.colorScheme.onSurfaceVariant
                            else
                                MaterialTheme.colorScheme.secondary,
                            modifier = Modifier
                                .clip(RoundedCornerShape(16.dp))
                                .background(MaterialTheme.colorScheme.surfaceVariant)
                                .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(16.dp))
                                .clickable(
                                    enabled = phoneCountdown == 0 && isValidPhoneNumber(phoneNumber.value)
                                ) {
                                    dispatchLoginAction(
                                        showPolicyDialog,
                                        pendingAction,
                                        policyDialogOpen,
                                        phoneNumber,
                                        loginError,
                                        verificationCode,
                                        LoginStep.SEND_CODE
                                    )
                                }
                                .padding(horizontal = 16.dp, vertical = 10.dp)
                        )
                    }
                    // This button is always enabled. Invalid input is caught in handleLoginAction,
                    // which writes loginError so the message row shows why the login did not
                    // proceed.
                    Button(
                        onClick = {
                            dispatchLoginAction(showPolicyDialog, pendingAction, policyDialogOpen, phoneNumber, loginError, verificationCode, LoginStep.LOGIN)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp),
                        shape = RoundedCornerShape(28.dp),
                        enabled = true
                    ) {
                        Text(
                            text = "验证码登录/注册",
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            // The message row and its spacer are composed only when the chosen message is
            // non-blank.
            if (!notificationMessage.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = notificationMessage,
                    style = MaterialTheme.typography.labelLarge,
                    color = notificationColor
                )
            }

            // This weighted spacer takes up the remaining height, pushing the switch button and
            // the agreement row to the bottom.
            Spacer(modifier = Modifier.weight(1f))
            
            // The switch button is hidden in phone-only builds and while the phone state is
            // loading or ErrorState2, so the method cannot change during a request.
            if (!usePlaceholder && !phoneError && !phoneLoading) {
                TextButton(
                    onClick = {
                        loginError.value = null
                        loginMethod.value =
                            if (loginMethod.value == ChapterSyncEffect.WECHAT) ChapterSyncEffect.PHONE else ChapterSyncEffect.WECHAT
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        text = if (loginMethod.value == ChapterSyncEffect.WECHAT) "切换到手机号登录" else "切换到微信登录",
                        fontSize = 14.sp,
                        color = MaterialTheme.colorScheme.secondary
                    )
                }
            }
            
            Spacer(modifier = Modifier.height(32.dp))
        
            Spacer(modifier = Modifier.height(32.dp))
            
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 24.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Ticking the box sets showPolicyDialog directly. Once it is true,
                // dispatchLoginAction runs steps without opening the dialog.
                CircularCheckbox(
                    checked = showPolicyDialog.value,
                    onCheckedChange = { showPolicyDialog.value = it },
                    size = 18.dp,
                    modifier = Modifier.padding(top = 2.dp)
                )
                
                // The "grant" annotation is opened first and spans the whole sentence, and the
                // "msg" annotation is nested inside it, around the bracketed title only.
                LegalLinkText(
                    paragraphStyle = ParagraphStyle(lineHeight = 20.sp),
                    content = buildAnnotatedString {
                        pushStringAnnotation(tag = "grant", annotation = "policy_grant")
                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        ) {
                            append("我已阅读并同意")
                        }
                        
                        pushStringAnnotation(tag = "msg", annotation = "msg")
                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.secondary,
                                fontWeight = FontWeight.Bold
                            )
                        ) {
                            append("《账号协议与隐私政策》")
                        }
                        // Closes "msg", so that annotation ends with the title before the outer
                        // one is closed.
                        pop()

                        pop() // Close grant
                    },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }

    // Dismissing the dialog drops the pending step. Confirming it runs the step and ticks the
    // checkbox, so later actions skip the dialog.
    if (policyDialogOpen.value) {
        AlertDialog(
            onDismissRequest = {
                policyDialogOpen.value = false
                pendingAction.value = null
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        handleLoginAction(phoneNumber, loginError, verificationCode, pendingAction.value!!)
                        showPolicyDialog.value = true
                        policyDialogOpen.value = false
                    }
                ) {
                    Text("同意并继续")
                }
            },
            title = {
                Text(
                    text = "账号协议与隐私政策",
                    style = MaterialTheme.typography.titleSmall
                )
            },
            text = {
                Text(
                    text = "、账号协议与隐私政策",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            },
            containerColor = MaterialTheme.colorScheme.surface,
            titleContentColor = MaterialTheme.colorScheme.onSurface
        )
    }
}

/**
 * Carries out one LoginStep. The WeChat branch reports only through WeChatManager.stateFlow; the
 * phone branches write local validation errors into errorMessage and hand valid requests to
 * PhoneAuthManager's scope. No branch waits for a network result: the screen sees the outcome
 * through the collected flows.
 */
fun handleLoginAction(phoneNumber: MutableState<String>, errorMessage: MutableState<String?>, verificationCode: MutableState<String>, action: LoginStep) {
    when (action) {
        LoginStep.WECHAT_LOGIN -> {
            // An ErrorResult here reaches the screen's wechatMessage as its message text.
            if (BuildConfig.WECHAT_APP_ID.isBlank()) {
                WeChatManager.stateFlow.value = ErrorResult("未配置微信AppID，无法登录")
                return
            }
            // A null API means the SDK has not been set up, which is reported the same way as a
            // missing app id.
            val api: IWXAPI? = WeChatManager.getWxApi()
            if (api == null) {
                WeChatManager.stateFlow.value = ErrorResult("微信SDK尚未初始化")
                return
            }
            // Reported as CancelledState, which the screen turns into the prompt to install
            // WeChat.
            if (!api.isWXAppInstalled) {
                WeChatManager.stateFlow.value = CancelledState.CANCELLED
                return
            }
            // Random state that WeChat echoes back with the authorization response
            val authState = UUID.randomUUID().toString()
            // The generated value is kept in WeChatManager.appId until sendReq fails, at which
            // point it is cleared again.
            WeChatManager.appId = authState
            val req = SendAuth.Req()
            // snsapi_userinfo requests authorization to read the user's profile, not just a silent
            // login.
            req.scope = "snsapi_userinfo"
            req.state = authState
            // sendReq returns false when the request could not be handed to the WeChat client. The
            // stored value is then cleared, and an error is shown instead of the waiting state.
            if (!api.sendReq(req)) {
                WeChatManager.appId = null
                WeChatManager.stateFlow.value = ErrorResult("无法唤起微信客户端，请稍后重试")
                return
            }
            // The screen treats FailedState as wxError, which disables the WeChat button after a
            // successful hand-off.
            WeChatManager.stateFlow.value = FailedState.FAILED
        }
        LoginStep.SEND_CODE -> {
            // A bad number stays a local error, and PhoneAuthManager is not touched.
            if (!isValidPhoneNumber(phoneNumber.value)) {
                errorMessage.value = "请输入正确的 11 位中国大陆手机号"
            } else {
                errorMessage.value = null
                PhoneAuthManager.prepare()
                val phone = phoneNumber.value
                // Anonymous RevenueCat user id, sent as the device check with the code request
                val appUserId = if (!RevenueCatService.initialized) {
                    null
                } else {
                    // Any exception from the shared Purchases instance becomes null, as does a
                    // non-anonymous user, and both lead to the error branch below.
                    runCatching {
                        val purchases = Purchases.sharedInstance
                        if (purchases.isAnonymous) purchases.appUserID else null
                    }.getOrNull()
                }
                if (!appUserId.isNullOrBlank()) {
                    // The previous job is cancelled so only one request runs at a time. The
                    // loading state is set before launching, so the screen updates at once.
                    PhoneAuthManager.pendingSendJob?.cancel()
                    PhoneAuthManager.mutableState.value = LoadingState.LOADING
                    PhoneAuthManager.pendingSendJob = PhoneAuthManager.scope.launch {
                        PhoneAuthManager.requestCode(phone, appUserId)
                    }
                } else {
                    // Without an anonymous user id, no code request is sent and the error is shown
                    // through PhoneAuthManager's state.
                    PhoneAuthManager.mutableState.value = ErrorState("暂时无法获取设备校验信息，请稍后重试")
                }
            }
        }
        LoginStep.LOGIN -> {
            if (!isValidPhoneNumber(phoneNumber.value)) {
                errorMessage.value = "请输入正确的 11 位中国大陆手机号"
            } else if (verificationCode.value.length != 6 || verificationCode.value.any { !it.isDigit() }) {
                errorMessage.value = "请输入 6 位数字验证码"
            } else {
                errorMessage.value = null
                PhoneAuthManager.prepare()
                val phone = phoneNumber.value
                val code = verificationCode.value
                // Cancelling shares the pendingSendJob slot with SEND_CODE, so starting
                // verification also cancels a code request that is still running.
                PhoneAuthManager.pendingSendJob?.cancel()
                // The screen reads ErrorState2 as phoneError, which hides the method-switch button
                // while verification runs.
                PhoneAuthManager.mutableState.value = ErrorState2.ERROR
                PhoneAuthManager.pendingSendJob = PhoneAuthManager.scope.launch {
                    PhoneAuthManager.verifyCode(phone, code)
                }
            }
        }
    }
}

/**
 * Gatekeeper for every login action. It runs the step at once only when the agreement box is
 * ticked; otherwise it parks the step for the dialog.
 */
fun dispatchLoginAction(
    showPolicyDialog: MutableState<Boolean>,
    pendingAction: MutableState<LoginStep?>,
    policyDialogOpen: MutableState<Boolean>,
    phoneNumber: MutableState<String>,
    errorMessage: MutableState<String?>,
    verificationCode: MutableState<String>,
    action: LoginStep,
) {
    // If the box is not ticked, nothing runs yet: the step waits in pendingAction until the dialog
    // is confirmed.
    if (!showPolicyDialog.value) {
        pendingAction.value = action
        policyDialogOpen.value = true
        return
    }
    handleLoginAction(phoneNumber, errorMessage, verificationCode, action)
}

/**
 * Used by the send-code control and both phone steps. "13800138000" passes, "23800138000" fails on
 * the leading digit, and "1380013800" fails on length.
 */
fun isValidPhoneNumber(phone: String): Boolean {
    return phone.length == 11 && phone.all { it.isDigit() } && phone.startsWith("1")
}

/**
 * The top bar's help button: a "提示" dialog that tells where to get help with signing in.
 */
@Composable
fun HelpCircleButton() {
    // Plain remember, so an open help dialog closes after a configuration change.
    val showHelp = remember { mutableStateOf(false) }
    IconButton(onClick = { showHelp.value = true }) {
        Icon(Icons.AutoMirrored.Outlined.HelpOutline, contentDescription = "帮助")
    }
    // The dialog is composed only while showHelp is true; both the confirm button and an outside
    // dismiss set it back to false.
    if (showHelp.value) {
        AlertDialog(
            onDismissRequest = { showHelp.value = false },
            confirmButton = {
                TextButton(onClick = { showHelp.value = false }) { Text("知道了") }
            },
            title = { Text(text = "提示", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium) },
            text = {
                Text(
                    text = "登录遇到问题？请发送邮件至 support@mail.example 联系我们。",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        )
    }
}

/**
 * The agreement sentence beside the checkbox, laid out with the given paragraph style.
 */
@Composable
fun LegalLinkText(paragraphStyle: ParagraphStyle, content: AnnotatedString, modifier: Modifier = Modifier) {
    // Wrapping the content in one paragraph style applies the line height to the whole sentence,
    // while append keeps the content's span styles and annotations.
    Text(
        text = buildAnnotatedString { withStyle(paragraphStyle) { append(content) } },
        modifier = modifier,
        style = MaterialTheme.typography.bodySmall
    )
}

/** [CircularCheckbox] under a plain JVM name, for its Java restart block `ThemedButtonWrapper`. */
@Composable
@JvmName("CircularCheckbox")
fun circularCheckboxForJava(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier, size: Dp, checkedColor: Color, borderColor: Color, checkmarkColor: Color) =
    CircularCheckbox(checked, onCheckedChange, modifier, size, checkedColor, borderColor, checkmarkColor)
