/*
 * Registers one shared FirebaseKeyValueStorage as RemoteKeyValueStorage, with Koin resolving its
 * four constructor dependencies.
 */
package trivia.plugin.firebase_keyvalue_storage

import org.koin.dsl.module
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage

val firebaseKeyValueStorageDIModule = module {
	single<RemoteKeyValueStorage> {
		FirebaseKeyValueStorage(
			get(),
			get(),
			get(),
			get(),
		)
	}
}
