package cn.pelvodex.eiyehd.ui.common.other;

import cn.pelvodex.eiyehd.ui.common.agreement.AgreementFragment;

/**
 * Other web page (e.g. find password): shows the argument webview_url like the agreement page.
 */
public class OtherFragment extends AgreementFragment {
}
