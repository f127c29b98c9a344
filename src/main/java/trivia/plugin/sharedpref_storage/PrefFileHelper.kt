/*
 * Two top-level helpers find the app's shared_prefs directory beside filesDir, list its files and
 * delete those picked by a rule on each file's absolute path. The first keeps the files that
 * match, and the second removes them. If the directory is missing, listFiles yields null and
 * nothing is deleted.
 */
package trivia.plugin.sharedpref_storage

import android.content.Context

import java.io.File

import trivia.library.core.deleteIfExists

// Deletes every shared preferences file whose path contains none of the given strings.
fun deleteSharedPrefsExcept(context: Context, except: List<String>) {

    // Without a parent of filesDir there is no data directory to search, so nothing is deleted.
    val parentFile = context.filesDir.parentFile ?: return
    val file = File(
        parentFile.absolutePath +
                File.separator + "shared_prefs"
    )

    val listOfFiles = file.listFiles()
    listOfFiles?.let {
        for (theFile in it) {
            // An empty except list keeps nothing, so every file is deleted.
            if (except.isEmpty()) {
                theFile.deleteIfExists()
            } else {
                var foundIt = false
                except.forEach {
                    // This is a case-insensitive substring test on the whole path, so "user" also
                    // keeps "superuser.xml".
                    if (theFile.absolutePath.contains(it, true)) {
                        foundIt = true
                    }
                }
                if (!foundIt) {
                    theFile.deleteIfExists()
                }
            }
        }
    }
}

// Deletes the shared preferences files named "<name>.xml" for each of the given names.
@Suppress("unused")
fun deleteSharedPrefsNamed(context: Context, names: List<String>) {

    if (names.isEmpty())
        return

    val parentFile = context.filesDir.parentFile ?: return
    val file = File(
        parentFile.absolutePath +
                File.separator + "shared_prefs"
    )

    val listOfFiles = file.listFiles()
    listOfFiles?.let {
        for (theFile in it) {
            val nameList = mutableListOf<String>()
            names.forEach {
                // The leading slash and the ".xml" suffix make this an exact file-name match: "a"
                // deletes "a.xml" but not "ba.xml".
                if (theFile.absolutePath.contains("/$it.xml", true)) {
                    nameList.add(it)
                }
            }
            if (nameList.any()) {
                theFile.deleteIfExists()
            }
        }
    }
}
