/*
 * Base fragment for the account module; it adds nothing to BaseFragment and keeps its type
 * parameter.
 */
package cn.pelvodex.eiyehd.ui.account;

import cn.pelvodex.eiyehd.ui.BaseFragment;

public abstract class BaseAccountFragment<T> extends BaseFragment<T> {
}
