/*
 * Declares two suspend Retrofit calls: POST process-audio sends a ProcessAudioRequest body, and
 * GET task/{taskId} fetches that task's status. Both return the raw Response, so callers check the
 * HTTP status themselves.
 */
package app.data.remote

import com.alderel.AIPodcast.data.remote.ProcessAudioRequest
import com.alderel.AIPodcast.data.remote.ProcessAudioResponse
import com.alderel.AIPodcast.data.remote.TaskStatusResponse
import retrofit2.Response as r0_2
import retrofit2.http.Body as a_2
import retrofit2.http.GET as f
import retrofit2.http.POST as o
import retrofit2.http.Path as s

interface AudioTaskApi {
    @o("process-audio")
    suspend fun processAudio(
        @a_2 request: ProcessAudioRequest
    ): r0_2<ProcessAudioResponse>

    @f("task/{taskId}")
    suspend fun getTaskStatus(
        @s("taskId") taskId: String
    ): r0_2<TaskStatusResponse>
}
