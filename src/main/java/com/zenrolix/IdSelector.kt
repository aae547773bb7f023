package com.zenrolix

/**
 * Stateless singleton, so one instance serves every caller.
 */
internal object IdSelector : (VisitorState2) -> String {
    override fun invoke(it: VisitorState2): String = it.getId()
}
