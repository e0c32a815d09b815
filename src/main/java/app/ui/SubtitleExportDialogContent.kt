/*
 * Lays out the body of a subtitle export dialog: a bold title, a row with a switch for including
 * speaker names, a gradient confirm button and a text cancel button, stacked in a padded rounded
 * surface. It holds no state of its own; the switch shows the value passed in and every tap or
 * click is handed to the caller's callbacks, so the caller owns the setting and decides when the
 * dialog closes.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape

@Composable
fun SubtitleExportDialogContent(onConfirm: () -> Unit, onCancel: () -> Unit, includeSpeakerNames: Boolean, onSpeakerNamesChange: (Boolean) -> Unit) {
    // The clip modifier rounds the surface to 28 dp corners, since the surface itself is given no
    // shape.
    Surface(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(28.dp)),
        color = MaterialTheme.colorScheme.surfaceContainerHigh
    ) {
        // Centering only moves the title and cancel button; the full-width row and confirm button
        // span the whole column.
        Column(
            modifier = Modifier.fillMaxWidth().padding(24.dp),

            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 标题
            Text(
                text = "\u5BFC\u51FA\u5B57\u5E55\u9009\u9879",
                style = MaterialTheme.typography.titleLarge.copy(

                    fontWeight = FontWeight.Bold
                ),
                color = MaterialTheme.colorScheme.onSurface
            )

            // The 24 dp gaps separate the title, the switch row and the confirm button.
            Spacer(modifier = Modifier.height(24.dp))

            // 开关选项
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "\u5305\u542B\u8BF4\u8BDD\u4EBA\u4FE1\u606F",   // 包含说话人信息
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurface
                )
                // Flips only after the caller stores the new value from onSpeakerNamesChange and
                // recomposes with it.
                Switch(
                    checked = includeSpeakerNames,
                    onCheckedChange = onSpeakerNamesChange
                )
            }

            Spacer(modifier = Modifier.height(24.dp))

            // 确认按钮
            val brush = Brush.horizontalGradient(
                colors = listOf(
                    Color(0xFF3B82F6),  // 鲜艳的蓝色
                    Color(0xFF8B5CF6)   // 渐变向紫色
                )
            )
            // A transparent container and zero content padding let the gradient box fill the
            // button edge to edge, with the 14 dp shape rounding it; the box's 12 dp vertical
            // padding sets the button's height.
            Button(
                onClick = onConfirm,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent
                ),
                contentPadding = PaddingValues(),
                content = {
                    // 渐变背景
                    Box(
                        modifier = Modifier.fillMaxWidth().background(brush).padding(vertical = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "\u5BFC\u51FA",   // 导出
                            color = Color.White
                        )
                    }
                }
            )

            // A smaller gap than the 24 dp ones above keeps the cancel button close to the confirm
            // button.
            Spacer(modifier = Modifier.height(16.dp))

            TextButton(
                onClick = onCancel,
                content = {
                    Text(text = "\u53D6\u6D88")   // 取消
                }
            )
        }
    }
}
