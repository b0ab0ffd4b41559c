/*
 * Closes the hosting activity for any JS call, ignoring name and parameters.
 */
package com.lanretia.browser.plugin;

import com.lanretia.browser.entity.EMMJSMethod;

public class ClosePlugin extends EMMJSPlugin {

    @Override
    public boolean execute(EMMJSMethod jsMethod) {
        ctx.getActivity().finish();
        return true;
    }

}
