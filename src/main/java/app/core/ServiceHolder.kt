/*
 * Wraps one delegate object whose role is set by the kind tag, and sends each interface call to
 * that delegate cast to the type that call expects. One role feeds serializer registrations into a
 * kotlinx SerializersModuleBuilder. Another wraps a Retrofit converter so that it returns Optional
 * results, another supplies a Context for building a FollowRepository, and several turn a
 * Parcelable request into a binder call on a Google Play services client. Because the constructors
 * fix the delegate's type, each method must be used on a holder built for it; a mismatched pairing
 * fails at the cast with ClassCastException.
 */
package app.core

import android.content.Context
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import app.binder.BaseProxy
import app.blockstore.BlockstoreCallback
import app.blockstore.BlockstoreService
import app.descriptor.Declaration
import app.follow.FollowRepository
import app.json.NoOpMarker
import app.library.ChapterSyncEffect
import app.registry.BindingRegistry
import app.threading.NamedThreadFactory
import coil3.network.NetworkHeaders
import com.google.android.gms.common.api.GoogleApi
import com.google.android.gms.common.internal.BaseGmsClient
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.collect.ImmutableList
import java.util.function.Supplier
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.modules.SerializersModuleBuilder
import okhttp3.ConnectionPool
import okhttp3.ResponseBody
import retrofit2.Converter
import java.util.LinkedHashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Locale
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

/** Multi-purpose holder; [kind] selects what [delegate] holds and how it is used. */
class ServiceHolder : Supplier<Any?>, Converter<Any?, Any?>, BindingRegistry {
	/**
	 * Fixed at construction; it picks the branch in execute and the delegate type created by the
	 * kind-only constructor.
	 */
	val kind: Int
	/**
	 * Mutable, because setProducts replaces it with an immutable product list, so its runtime type
	 * can change after construction.
	 */
	var delegate: Any?

	constructor(o: Any?, kind: Int) {
		this.kind = kind
		delegate = o
	}

	/**
	 * Only the Parcelable is kept, as the request that execute later writes into a parcel; the api
	 * argument is not stored.
	 */
	constructor(
		api: GoogleApi<*>?,
		options: Parcelable?,
		kind: Int,
	) {
		this.kind = kind
		delegate = options
	}

	/**
	 * Kind 9 leaves the delegate null, 10 creates the nested map that findValue reads, 13 creates
	 * an OkHttp connection pool, 17 an insertion-ordered set, and every other kind a plain
	 * HashSet.
	 */
	constructor(kind: Int) {
		this.kind = kind
		delegate =
			when (kind) {
				9 -> {
					null
				}

				10 -> {
					ConcurrentHashMap<Any, Any>(16)
				}

				13 -> {
					ConnectionPool()
				}

				17 -> {
					LinkedHashSet<Any?>()
				}

				else -> {
					HashSet<Any?>()
				}
			}
	}

	/**
	 * Copies each header's values into a new mutable list inside a LinkedHashMap, so later edits
	 * such as setCacheControl leave the source headers untouched and header order is kept.
	 */
	constructor(headers: NetworkHeaders) {
		kind = 5
		val hashMap: MutableMap<Any?, MutableList<Any?>> = LinkedHashMap()
		for (entry in headers.asMap().entries) {
			hashMap[entry.key] = (entry.value as Collection<Any?>).toMutableList()
		}
		delegate = hashMap
	}

	/**
	 * Builds a cached pool with no core threads and no practical upper bound, dropping idle
	 * threads after 60 seconds; the SynchronousQueue hands each task straight to an idle thread or
	 * starts a new one.
	 */
	internal constructor(namedThreadFactory: NamedThreadFactory) {
		kind = 16
		delegate =
			ThreadPoolExecutor(
				0, Int.MAX_VALUE,
				60L, TimeUnit.SECONDS,
				SynchronousQueue(),
				namedThreadFactory,
			)
	}

	/**
	 * The delegate must supply the context. Every call builds a new FollowRepository.
	 */
	override fun get(): Any? {
		val context = (delegate as Supplier<*>).get() as Context
		return FollowRepository(
			context,
		)
	}

	/**
	 * The delegate must be a Converter and the argument a ResponseBody. A null mapping result becomes an
	 * empty Optional.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun convert(o: Any?): Any? {
		return Optional.ofNullable((delegate as Converter<ResponseBody, Any?>).convert(o as ResponseBody))
	}

	/**
	 * Makes one binder call on the client's service with the delegate as the request, and
	 * completes the sink either through a callback or directly. Kinds 1 to 3 target the Blockstore
	 * interface, each with its own callback mode and transaction code; kind 1 accepts a null
	 * request, while 2 and 3 require one. Any other kind sends one-way transaction 1 and sets a
	 * null result at once, without waiting for a reply.
	 */
	fun execute(
		client: Any?,
		sink: Any?,
	) {
		when (kind) {
			1 -> {
				val serviceClient = client as BaseGmsClient<*>
				val resultSink = sink as TaskCompletionSource<Any?>
				val callback = BlockstoreCallback(resultSink, 2)
				val service = serviceClient.service as BlockstoreService
				val request = delegate as Parcelable?
				val parcel = Parcel.obtain()
				parcel.writeInterfaceToken("com.google.android.gms.auth.blockstore.internal.IBlockstoreService")
				parcel.writeStrongBinder(callback)
				// A presence flag comes before the body: 0 for a null request, or 1 followed by
				// the request's parcel form, so the receiver knows whether to read an object.
				if (request == null) {
					parcel.writeInt(0)
				} else {
					parcel.writeInt(1)
					request.writeToParcel(parcel, 0)
				}
				service.send(parcel, 13)
			}

			2 -> {
				val serviceClient = client as BaseGmsClient<*>
				val resultSink = sink as TaskCompletionSource<Any?>
				val callback = BlockstoreCallback(resultSink, 0)
				val service = serviceClient.service as BlockstoreService
				val request = delegate as Parcelable
				val parcel = Parcel.obtain()
				parcel.writeInterfaceToken("com.google.android.gms.auth.blockstore.internal.IBlockstoreService")
				parcel.writeStrongBinder(callback)
				parcel.writeInt(1)
				request.writeToParcel(parcel, 0)
				service.send(parcel, 10)
			}

			3 -> {
				val serviceClient = client as BaseGmsClient<*>
				val resultSink = sink as TaskCompletionSource<Any?>
				val callback = BlockstoreCallback(resultSink, 1)
				val service = serviceClient.service as BlockstoreService
				val request = delegate as Parcelable
				val parcel = Parcel.obtain()
				parcel.writeInterfaceToken("com.google.android.gms.auth.blockstore.internal.IBlockstoreService")
				parcel.writeStrongBinder(callback)
				parcel.writeInt(1)
				request.writeToParcel(parcel, 0)
				service.send(parcel, 12)
			}

			else -> {
				val serviceClient = client as BaseGmsClient<*>
				val resultSink = sink as TaskCompletionSource<Any?>
				val proxy: BaseProxy = serviceClient.service as BaseProxy
				val request = delegate as Parcelable?
				val parcel = Parcel.obtain()
				parcel.writeInterfaceToken(proxy.descriptor)
				if (request == null) {
					parcel.writeInt(0)
				} else {
					parcel.writeInt(1)
					request.writeToParcel(parcel, 0)
				}
				// A one-way call returns without a reply, so the sink is completed here; the
				// finally block recycles the parcel even if transact throws, and in that case
				// setResult is skipped.
				try {
					proxy.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY)
				} finally {
					parcel.recycle()
				}
				resultSink.setResult(null)
			}
		}
	}

	/**
	 * All registrations go to the delegate, which must be a SerializersModuleBuilder.
	 */
	override fun decorate(
		baseClass: KClass<*>,
		defaultDeserializerProvider: Function1<*, *>,
	) {
		(delegate as SerializersModuleBuilder).polymorphicDefaultDeserializer(baseClass as KClass<Any>, defaultDeserializerProvider as (String?) -> DeserializationStrategy<Any>?)
	}

	/**
	 * Registers a fallback serializer lookup for values of baseClass subtypes that have no
	 * explicit binding.
	 */
	override fun provide(
		baseClass: KClass<*>,
		defaultSerializerProvider: Function1<*, *>,
	) {
		(delegate as SerializersModuleBuilder).polymorphicDefaultSerializer(baseClass as KClass<Any>, defaultSerializerProvider as (Any) -> SerializationStrategy<Any>?)
	}

	/**
	 * Registers actualSerializer for actualClass within the polymorphic scope of baseClass.
	 */
	override fun bind(
		baseClass: KClass<*>,
		actualClass: KClass<*>,
		actualSerializer: KSerializer<*>,
	) {
		(delegate as SerializersModuleBuilder).polymorphic(baseClass as KClass<Any>, actualClass as KClass<Any>, actualSerializer as KSerializer<Any>)
	}

	/**
	 * Registers a fixed contextual serializer for kClass.
	 */
	override fun bindInstance(
		kClass: KClass<*>,
		serializer: KSerializer<*>,
	) {
		(delegate as SerializersModuleBuilder).contextual(kClass as KClass<Any>, serializer as KSerializer<Any>)
	}

	/**
	 * Registers a contextual provider that receives the serializers of the type arguments, for use
	 * with generic classes.
	 */
	override fun factory(
		kClass: KClass<*>,
		provider: Function1<*, *>,
	) {
		(delegate as SerializersModuleBuilder).contextual(kClass as KClass<Any>, provider as (List<KSerializer<*>>) -> KSerializer<*>)
	}

	/**
	 * Two-level lookup: the outer concurrent map of a kind-10 holder is keyed by descriptor and
	 * the inner map by key; a missing descriptor gives null instead of failing.
	 */
	fun findValue(
		descriptor: Declaration,
		key: NoOpMarker,
	): Any? {
		val map = (delegate as ConcurrentHashMap<*, *>)[descriptor] as Map<*, *>?
		return map?.get(key)
	}

	/**
	 * Stores the value under the lowercased header name and replaces all earlier values for that
	 * name with a one-entry list; this works only on the header map built from NetworkHeaders.
	 */
	fun setCacheControl(value: String?) {
		@Suppress("UNCHECKED_CAST")
		val map = delegate as MutableMap<String, MutableList<String?>>
		val key = "Cache-Control".lowercase(Locale.ROOT)
		map[key] = mutableListOf(value)
	}

	/**
	 * Checks the list before storing it: an empty list throws, and so do mixed product types,
	 * except that entries typed play_pass_subs are left out of the check. For example, types [A,
	 * play_pass_subs, A] collect to {A} and pass, while [A, B] collect two types and throw.
	 */
	fun setProducts(products: ArrayList<ChapterSyncEffect>) {
		if (products.isEmpty()) {
			throw IllegalArgumentException("Product list cannot be empty.")
		} else {
			val hashSet: MutableSet<String?> = HashSet()
			for (chapterSyncEffect in products) {
				if ("play_pass_subs" != chapterSyncEffect.productType) {
					hashSet.add(chapterSyncEffect.productType)
				}
			}
			if (hashSet.size > 1) {
				throw IllegalArgumentException("All products should be of the same product type.")
			} else {
				// The delegate becomes an immutable copy, so later changes to the caller's list
				// are not seen.
				delegate = ImmutableList.copyOf(products)
			}
		}
	}
}
