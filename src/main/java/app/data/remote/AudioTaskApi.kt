package app.data.remote

import com.alderel.AIPodcast.data.remote.ProcessAudioRequest
import com.alderel.AIPodcast.data.remote.ProcessAudioResponse
import com.alderel.AIPodcast.data.remote.TaskStatusResponse
import h5.r0_2
import app.annotations.a_2
import app.annotations.f
import app.annotations.o
import app.annotations.s

/**
 * One call submits audio for processing; the other reads a task's status, with taskId as the path
 * segment.
 */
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
