package androidx.compose.foundation

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.EpisodeSelection
import com.alderel.AIPodcast.data.models.FullMappingSegment

/**
 * Lazy-list contents over three captured values, picked by [id]. Only the id that is built is here: 14,
 * the share card's subtitle selector (ScreenContentLambda3 case 2): a row per line of [a] in the
 * language [b]; a tap toggles the line's index in the picked set [c].
 */
class m(@JvmField val a: Any?, @JvmField val b: Any?, @JvmField val c: Any?, @JvmField val id: Int) : (LazyListScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyListScope) {
        val picked = c as MutableState<Set<Int>>
        scope.itemsIndexed(a as List<FullMappingSegment>) { index, segment ->
            val toggle = { picked.value = if (index in picked.value) picked.value - index else picked.value + index }
            Row(Modifier.fillMaxWidth().clickable(onClick = toggle).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = index in picked.value, onCheckedChange = { toggle() })
                Text(if (b == EpisodeSelection.SINGLE_ENGLISH) segment.englishText else segment.chineseText)
            }
        }
    }
}
