/*
 * Pairs a file and read-only flag with selection and completion flags.
 */
package app.file

import java.io.File

class FileState(val file: File, val readOnly: Boolean) {
    var selected = false
    var done = false
}
