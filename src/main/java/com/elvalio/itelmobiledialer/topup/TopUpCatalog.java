package com.elvalio.itelmobiledialer.topup;

import java.util.ArrayList;

/**
 * Operators sent by the server: for the top-up catalog with each operator's sub-entries, and for
 * the balance details with the query's prefix.
 */
final class TopUpCatalog
{
    /** TopUpOperatorItem each. */
    final ArrayList items = new ArrayList();
    /** For each of items, an ArrayList of its sub-entries (TopUpOperatorItem). */
    final ArrayList groups = new ArrayList();
    volatile String prefix;
}
