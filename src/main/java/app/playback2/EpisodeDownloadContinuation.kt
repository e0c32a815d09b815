package app.playback2
