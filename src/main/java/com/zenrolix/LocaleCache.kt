/*
 * Stores each locale dictionary as a Java-serialized file named "<locale>.locale" in cacheDir and
 * exposes the file work as Rx Completable and Single operations. The work in save, delete2 and
 * list runs only when the result is subscribed, but load checks whether the file exists as soon as
 * it is called. readLocaleFile casts what it reads back to LocaleDictionary, so it relies on files
 * written by writeLocaleFile.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

internal class LocaleCache(val cacheDir: File) : LocaleStore {

    override fun save(dictionary: LocaleDictionary, locale: String): Completable =
        Completable.fromAction { writeLocaleFile(dictionary, locale)  }

    override fun load(locale: String): Single<LocaleDictionary> =
        with(File("$cacheDir/$locale.locale")) {
            // The check happens when load is called. A file created after that call still leaves
            // this Single failing with FileNotFoundException.
            if (this.exists()) {
                Single.fromCallable { readLocaleFile(this) }
            } else {
                Single.error(FileNotFoundException("Locale cache file not found for: $locale"))
            }
        }

    override fun delete2(vararg locale: String): Completable = Completable.fromAction {
        // The Boolean result of delete is ignored, so locales with no file are skipped without any
        // error.
        locale.forEach { loc -> File("$cacheDir/$loc.locale").delete() }
    }
    override fun list(): Single<List<String>> = Single.fromCallable(::listLocaleFiles)

    /**
     * If listFiles returns null, for example when cacheDir does not exist, the result is an empty
     * list. For instance "en.locale" becomes "en".
     */
    private fun listLocaleFiles(): List<String> =
        cacheDir.listFiles()
            .orEmpty()
            .filter { it.name.endsWith(".locale") }
            .map { filename -> filename.name.removeSuffix(".locale") }

    private fun writeLocaleFile(dictionary: LocaleDictionary, locale: String) {
        // Opening a FileOutputStream truncates an existing file, so saving a locale again replaces
        // its previous dictionary.
        FileOutputStream(File("$cacheDir/$locale.locale")).use { fos ->
            ObjectOutputStream(fos).use { objectOutputStream ->
                objectOutputStream.writeObject(dictionary)
            }
        }
    }

    private fun readLocaleFile(localeFile: File): LocaleDictionary =
        FileInputStream(localeFile).use { fis ->
            ObjectInputStream(fis).use { objectInputStream ->
                objectInputStream.readObject() as LocaleDictionary
            }
        }
}
