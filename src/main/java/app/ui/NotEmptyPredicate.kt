/*
 * Supplies one shared predicate that accepts only non-empty strings.
 */
package app.ui

/**
 * 判断字符串是否非空的函数
 */
private class NotEmptyPredicate : (String) -> Boolean {
    override fun invoke(value: String): Boolean = value.isNotEmpty()

    companion object {
        val notEmpty = NotEmptyPredicate()
    }
}
