/*
 * Builds a FileInfo from a file's name, absolute path, byte length and last-modified time.
 */
package com.solvevo.pwjkzl.utils

import com.solvevo.pwjkzl.bean.FileInfo
import java.io.File

object FileUtil {
    fun getFileInfoFromFile(file: File): FileInfo =
        FileInfo(file.name, file.absolutePath, file.length(), file.lastModified())
}
