/*
 * Keeps the paging of the statement query as string tags. The first tag is "1", and after each
 * reply the next tag is derived from that reply, with "-1" meaning no page remains.
 */
package kd.ebg.aqap.banks.cib.dc.services.detail;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;

import org.jdom2.Element;

/** Next tag: tag+1 when TRANLIST MORE="Y", else LAST. */
public class DetailPage {
    /**
     * Sentinel that isLastPage compares against.
     */
    private static final String LAST = "-1";

    public static String getFirstPageTag() {
        return "1";
    }

    public static String getNextPageTag(String rspStr, String pageTag) {
        Element e = CIB_DC_Parser.parseString2Root(rspStr);
        // Walks the reply path one level at a time, so any missing level yields null and ends
        // paging instead of throwing. For example, tag "3" with MORE="y" gives "4", and a refused
        // reply without TRANLIST gives "-1".
        for (String name : new String[]{"SECURITIES_MSGSRSV1", "SCUSTSTMTTRNRS", "SCUSTSTMTRS", "TRANLIST"}) {
            e = e == null ? null : e.getChild(name);
        }
        if (e != null && "Y".equalsIgnoreCase(e.getAttributeValue("MORE"))) {
            return String.valueOf(Integer.parseInt(pageTag) + 1);
        }
        return LAST;
    }

    public static boolean isLastPage(String pageTag) {
        return LAST.equals(pageTag);
    }
}
