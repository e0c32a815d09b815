/*
 * Routes calls made through one two-argument function type to one of many bodies, picked by an
 * integer index fixed at construction. Most indexes treat the two arguments as a Composer and a
 * change mask. They pass them to invokeComposable, which emits small slot contents such as icons,
 * texts, a drag handle or a badge row. Indexes 3 and 4 build kotlinx serializers from a class and
 * a list of type arguments, and 5 and 6 are fold steps over coroutine context elements. Callers
 * must pass arguments of the types the chosen index casts to, or the cast throws
 * ClassCastException.
 */
package app.discover

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material.icons.filled.AcUnit
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.serializer
import kotlinx.serialization.KSerializer
import app.ui.components.LazyIcons
import app.ui.components.SearchFieldDefaults
import app.ui.components.NavigationBarTitle
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.currentComposer
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlin.reflect.KType

// A @Composable () -> Unit lambda is compiled to a (Composer, Int) -> Unit function.
@Suppress("UNCHECKED_CAST")
private fun invokeComposable(composer: Any?, changed: Any?, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit)(composer as Composer, changed as Int)
}

/**
 * Each instance is one callable body. lambdaIndex is read on every invoke, so an instance always
 * runs the same branch. Any index not listed, negatives included, runs the empty else content.
 */
@OptIn(ExperimentalMaterial3Api::class)
class LambdaDispatcher(@JvmField val lambdaIndex: Int) : Function2<Any?, Any?, Any?> {
    /**
     * The return type is Any? because the branches differ: composable branches yield Unit, 3 and 4
     * a KSerializer, 5 a String and 6 a CoroutineContext.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (lambdaIndex) {
        // The tint is rebuilt from the packed ULong form of the search field's content color, so
        // the clear icon follows SearchFieldDefaults rather than the theme.
        0 -> invokeComposable(p1, p2) {
            Icon(
                imageVector = Icons.Filled.Clear,
                contentDescription = "清空",
                tint = Color(SearchFieldDefaults.contentColor(currentComposer).toULong())
            )
        }
        1 -> invokeComposable(p1, p2) {
            NavigationBarTitle(text = "关注列表")
        }
        // LazyIcons.getIcon() takes no argument, so indexes 2, 8 and 10 all draw whatever icon it
        // returns. Only the description and size differ: no size here, 24dp for 8 and 10.
        2 -> invokeComposable(p1, p2) {
            Icon(
                imageVector = LazyIcons.getIcon(),
                contentDescription = "返回"
            )
        }
        3 -> {
            val typeClass = p1 as KClass<Any>
            // p2 must hold only KType values. Each one is turned into a serializer first, so a
            // type with no serializer makes serializer(KType) throw before the class lookup runs.
            val types = p2 as List<*>
            // The serializer of typeClass with the serializers of its type arguments.
            val arguments = types.map { serializer(it as KType) }
            // The false flag asks for a non-nullable serializer. An empty argument list suits a
            // class with no type parameters.
            EmptySerializersModule().serializer(typeClass, arguments, false)
        }
        // Same lookup as index 3, then wrapped with nullable, so the resulting serializer also
        // reads and writes null.
        4 -> {
            val typeClass = p1 as KClass<Any>
            val types = p2 as List<*>
            val arguments = types.map { serializer(it as KType) }
            (EmptySerializersModule().serializer(typeClass, arguments, false) as KSerializer<Any>).nullable
        }
        5 -> {
            // Both arguments are cast before the call, so a wrong type fails here rather than
            // inside it.
            // The fold step of a combined context's toString: "a, b, c".
            val acc = p1 as String
            val element = p2 as CoroutineContext.Element
            // Starting from an empty accumulator, elements A then B give "A" and then "A, B", so
            // no leading separator appears.
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        }
        // Per CoroutineContext.plus, adding an element whose key is already present replaces the
        // old element instead of keeping both.
        6 -> {
            // The fold step of CoroutineContext.plus.
            (p1 as CoroutineContext) + (p2 as CoroutineContext.Element)
        }
        // Indexes 7, 27 and the else branch emit no UI, yet still accept the composer and change
        // mask like the other slots.
        7 -> invokeComposable(p1, p2) {
            // Empty slot content
        }
        8 -> invokeComposable(p1, p2) {
            Icon(
                imageVector = LazyIcons.getIcon(),
                contentDescription = "关闭长文",
                modifier = Modifier.size(24.dp)
            )
        }
        9 -> invokeComposable(p1, p2) {
            BottomSheetDefaults.DragHandle()
        }
        10 -> invokeComposable(p1, p2) {
            Icon(
                imageVector = LazyIcons.getIcon(),
                contentDescription = "返回",
                modifier = Modifier.size(24.dp)
            )
        }
        // Same drawable as index 26, but at 20dp and tinted with onSurface, while 26 is 28dp with
        // the default Icon tint.
        11 -> invokeComposable(p1, p2) {
            Icon(
                painter = painterResource(com.alderel.AIPodcast.R.drawable.ic_arrowshape_turn_up_forward),
                contentDescription = "分享字幕",
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
        12 -> invokeComposable(p1, p2) {
            // Arrangement.Center keeps the icon and the label grouped in the middle when the row
            // is wider than its content, with an 8dp spacer between them.
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.Undo,
                    contentDescription = "回到正在播放",
                    modifier = Modifier.size(16.dp)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "回到正在播放",
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }
        // Indexes 13, 14, 17 and 20 to 23 are plain Text slots with fixed strings and the default
        // text style.
        13 -> invokeComposable(p1, p2) {
            Text(text = "移除下载")
        }
        14 -> invokeComposable(p1, p2) {
            Text(text = "确定要删除该集的离线资源吗？删除后需重新下载才能离线播放。")
        }
        15 -> invokeComposable(p1, p2) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = "关闭", tint = MaterialTheme.colorScheme.onSurface)
        }
        // Padded by 24dp and drawn in onSurfaceVariant with bodyMedium, unlike the plain text
        // slots, which take the surrounding style.
        16 -> invokeComposable(p1, p2) {
            Text(
                text = "暂无历史记录",
                modifier = Modifier.padding(24.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        17 -> invokeComposable(p1, p2) {
            Text(text = "从历史记录中移除")
        }
        18 -> invokeComposable(p1, p2) {
            // At 28dp and tinted onSurface, this matches the size of the share icon in index 26.
            Icon(
                imageVector = Icons.Default.MoreHoriz,
                contentDescription = "更多选项",
                modifier = Modifier.size(28.dp),
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
        19 -> invokeComposable(p1, p2) {
            // spacedBy(4.dp) puts a fixed 4dp gap between icon and text, and the 6dp and 2dp
            // padding keeps the badge compact.
            Row(
                modifier = Modifier
                    .padding(horizontal = 6.dp, vertical = 2.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The null description leaves the meaning to the text beside it. Icon and text
                // share onSurface at 0.6 alpha, so both look equally muted.
                Icon(
                    imageVector = Icons.Default.AcUnit,
                    contentDescription = null,
                    modifier = Modifier.size(10.dp),
                    tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                )
                // The explicit fontSize and fontWeight override the size and weight that
                // labelSmall would otherwise supply.
                Text(
                    text = "冷门",
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
        20 -> invokeComposable(p1, p2) {
            Text(text = "冷门节目")
        }
        21 -> invokeComposable(p1, p2) {
            Text(text = "该节目最近30天收听人数较少，在播放页中会显示“冷门”标识，生成中文音频和字幕将扣除2倍额度。")
        }
        22 -> invokeComposable(p1, p2) {
            Text(text = "需要登录")
        }
        23 -> invokeComposable(p1, p2) {
            Text(text = "请先登录以使用翻译功能")
        }
        24 -> invokeComposable(p1, p2) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "关闭",
                tint = Color.White
            )
        }
        25 -> invokeComposable(p1, p2) {
            Icon(
                imageVector = Icons.Default.KeyboardArrowDown,
                contentDescription = "返回",
                modifier = Modifier.size(32.dp)
            )
        }
        26 -> invokeComposable(p1, p2) {
            Icon(
                painter = painterResource(com.alderel.AIPodcast.R.drawable.ic_arrowshape_turn_up_forward),
                contentDescription = "分享",
                modifier = Modifier.size(28.dp)
            )
        }
        27 -> invokeComposable(p1, p2) {
            // Empty slot content
        }
        28 -> invokeComposable(p1, p2) {
            // Identical to index 24: a white close icon with the default size.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "关闭",
                tint = Color.White
            )
        }
        else -> invokeComposable(p1, p2) {
            // Empty slot content
        }
    }
}
