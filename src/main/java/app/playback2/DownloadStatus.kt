package app.playback2

/** Phase of one offline download: resolving the request, generating the Chinese audio, fetching files, or failed. */
enum class DownloadStatus { Preparing, Generating, Downloading, Failed }
