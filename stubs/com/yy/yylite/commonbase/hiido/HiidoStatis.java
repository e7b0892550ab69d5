// Stand-in for the stats service: it logs each event.
package com.yy.yylite.commonbase.hiido;

import com.yy.base.logger.MLog;

public class HiidoStatis {
    public static void reportEvent(HiidoEvent event) {
        MLog.info("HiidoStatis", "reportEvent %s", event);
    }
}
