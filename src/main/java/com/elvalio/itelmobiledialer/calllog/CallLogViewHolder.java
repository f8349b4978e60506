package com.elvalio.itelmobiledialer.calllog;

/** The row holder under the name CallLogAdapter uses. */
final class CallLogViewHolder extends CallLogRowHolder {
}
