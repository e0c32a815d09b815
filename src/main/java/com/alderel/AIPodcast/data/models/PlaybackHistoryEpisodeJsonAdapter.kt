/*
 * Converts PlaybackHistoryEpisode to and from JSON with Moshi, handing each value to a per-type
 * adapter built once from the Moshi instance. fromJson reads the object key by key into local
 * variables and records in a bitmask which optional keys appeared. When all of them appeared it
 * calls the primary constructor; otherwise it calls Kotlin's defaults constructor, found by
 * reflection and cached in constructorRef. toJson writes all twelve properties in declaration
 * order.
 */
package com.alderel.AIPodcast.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlaybackHistoryEpisodeJsonAdapter(moshi: Moshi) : JsonAdapter<PlaybackHistoryEpisode>() {
   /**
    * The position of each key is the index selectName returns, so index i is handled by case i in
    * fromJson and by mask bit 1 shl i; keys cannot be reordered without changing both.
    */
   private val options: JsonReader.Options = JsonReader.Options.of("uuid", "name", "description", "audioUrl", "imageUrl", "datePublished", "duration", "podcastUuid", "originalAudioUrl", "guid", "tags", "isColdEpisode")

   /**
    * The last argument is the property name Moshi uses in error messages; one adapter serves every
    * property of the same type.
    */
   private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uuid")

   private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "description")

   /**
    * javaObjectType yields the boxed Integer, so a JSON null can decode to a null Int.
    */
   private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "datePublished")

   private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "tags")

   private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isColdEpisode")

   @Volatile
   private var constructorRef: Constructor<PlaybackHistoryEpisode>? = null

   override fun toString(): String = "GeneratedJsonAdapter(PlaybackHistoryEpisode)"

   override fun fromJson(reader: JsonReader): PlaybackHistoryEpisode {
      reader.beginObject()
      // A cleared bit marks an optional property that was present in the JSON.
      var mask = -1
      // Required values start as null so that an absent key can be detected after the loop.
      var uuid: String? = null
      var name: String? = null
      var description: String? = null
      var audioUrl: String? = null
      var imageUrl: String? = null
      var datePublished: Int? = null
      var duration: Int? = null
      var podcastUuid: String? = null
      var originalAudioUrl: String? = null
      var guid: String? = null
      var tags: List<String>? = null
      var isColdEpisode: Boolean? = null

      // If a key repeats, the later value overwrites the earlier one, and for an optional key its
      // bit is cleared again.
      while (reader.hasNext()) {
         when (reader.selectName(options)) {
            -1 -> {
               // Keys not listed in options are dropped together with their values.
               reader.skipName()
               reader.skipValue()
            }
            // An explicit JSON null for a required property fails here, whereas an absent key
            // fails later with missingProperty.
            0 -> uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuid", "uuid", reader)
            1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
            2 -> {
               description = nullableStringAdapter.fromJson(reader)
               // Bit 2 matches description's place as the third constructor parameter; bits 0 and
               // 1, for uuid and name, are never cleared.
               mask = mask and (0x4).inv()
            }
            3 -> {
               audioUrl = nullableStringAdapter.fromJson(reader)
               mask = mask and (0x8).inv()
            }
            4 -> {
               imageUrl = nullableStringAdapter.fromJson(reader)
               mask = mask and (0x10).inv()
            }
            5 -> {
               datePublished = nullableIntAdapter.fromJson(reader)
               mask = mask and (0x20).inv()
            }
            6 -> {
               duration = nullableIntAdapter.fromJson(reader)
               mask = mask and (0x40).inv()
            }
            7 -> {
               podcastUuid = nullableStringAdapter.fromJson(reader)
               mask = mask and (0x80).inv()
            }
            8 -> {
               originalAudioUrl = nullableStringAdapter.fromJson(reader)
               mask = mask and (0x100).inv()
            }
            9 -> {
               guid = nullableStringAdapter.fromJson(reader)
               mask = mask and (0x200).inv()
            }
            10 -> {
               tags = nullableListOfStringAdapter.fromJson(reader)
               mask = mask and (0x400).inv()
            }
            11 -> {
               isColdEpisode = nullableBooleanAdapter.fromJson(reader)
               mask = mask and (0x800).inv()
            }
         }
      }

      // After the loop, mask equals -4093 only when all ten optional keys appeared: that is -1
      // with 0xFFC (4092) cleared.
      reader.endObject()
      // Every optional property was present, so the primary constructor can be used directly.
      if (mask == -4093) {
         if (uuid == null) {
            throw Util.missingProperty("uuid", "uuid", reader)
         } else if (name == null) {
            throw Util.missingProperty("name", "name", reader)
         } else {
            return PlaybackHistoryEpisode(uuid, name, description, audioUrl, imageUrl, datePublished, duration, podcastUuid, originalAudioUrl, guid, tags, isColdEpisode)
         }
      } else {
         // The defaults constructor takes the twelve properties, an int mask and a marker; a set
         // bit tells it to use the default for a parameter that has one. For example, if only
         // uuid, name and description are present, mask is -5, so every optional property except
         // description takes its default.
         val localConstructor: Constructor<PlaybackHistoryEpisode> = this.constructorRef
            ?: PlaybackHistoryEpisode::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, List::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

         if (uuid == null) {
            throw Util.missingProperty("uuid", "uuid", reader)
         } else if (name == null) {
            throw Util.missingProperty("name", "name", reader)
         } else {
            // The trailing null fills the marker parameter.
            return localConstructor.newInstance(uuid, name, description, audioUrl, imageUrl, datePublished, duration, podcastUuid, originalAudioUrl, guid, tags, isColdEpisode, mask, null)
         }
      }
   }

   override fun toJson(writer: JsonWriter, value_: PlaybackHistoryEpisode?) {
      // A null episode is rejected instead of being written as JSON null.
      if (value_ == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      } else {
         // Each property is passed to its adapter even when null; whether a null-valued name
         // appears in the output depends on the writer's serializeNulls setting.
         writer.beginObject()
         writer.name("uuid")
         stringAdapter.toJson(writer, value_.uuid)
         writer.name("name")
         stringAdapter.toJson(writer, value_.name)
         writer.name("description")
         nullableStringAdapter.toJson(writer, value_.description)
         writer.name("audioUrl")
         nullableStringAdapter.toJson(writer, value_.audioUrl)
         writer.name("imageUrl")
         nullableStringAdapter.toJson(writer, value_.imageUrl)
         writer.name("datePublished")
         nullableIntAdapter.toJson(writer, value_.datePublished)
         writer.name("duration")
         nullableIntAdapter.toJson(writer, value_.duration)
         writer.name("podcastUuid")
         nullableStringAdapter.toJson(writer, value_.podcastUuid)
         writer.name("originalAudioUrl")
         nullableStringAdapter.toJson(writer, value_.originalAudioUrl)
         writer.name("guid")
         nullableStringAdapter.toJson(writer, value_.guid)
         writer.name("tags")
         nullableListOfStringAdapter.toJson(writer, value_.tags)
         writer.name("isColdEpisode")
         nullableBooleanAdapter.toJson(writer, value_.isColdEpisode)
         writer.endObject()
      }
   }
}
