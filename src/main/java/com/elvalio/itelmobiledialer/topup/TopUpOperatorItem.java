package com.elvalio.itelmobiledialer.topup;

/**
 * One operator or sub-entry of the server's catalog; the spinners show its value.
 */
final class TopUpOperatorItem
{
    private final String value;

    TopUpOperatorItem(String itemValue)
    {
        value = itemValue;
    }

    final String getValue()
    {
        return value;
    }

    @Override
    public final String toString()
    {
        return value;
    }
}
