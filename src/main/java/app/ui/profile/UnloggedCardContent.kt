/*
 * Draws the profile's signed-out card: a 44dp person icon next to a bold sign-in/register title
 * and a grey line listing what signing in enables. It holds no state and sets no click handling.
 */
package app.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.alderel.AIPodcast.R

/** The signed-out user card of the profile: a prompt to sign in. */
@Composable
fun UnloggedCardContent() {
    // The row itself sets no click handler, so any tap on the card is handled by whatever wraps
    // it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The tint replaces the drawable's own colours with onSurfaceVariant. The icon is
        // decorative, so it has no content description.
        Icon(
            painter = painterResource(R.drawable.ic_sf_person_crop_circle),
            contentDescription = null,
            modifier = Modifier.size(44.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // The text column is not weighted, so it takes only the width it needs and long text wraps
        // within the row.
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(text = "登录 / 注册", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text(
                text = "登录后可生成中文音频、同步收藏与会员权益",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
