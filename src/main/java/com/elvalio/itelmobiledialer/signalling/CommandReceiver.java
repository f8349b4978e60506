/*
 * Turns each command broadcast from the screens into an engine action. For every key in the
 * intent's extras, the value is read as a single string or as a two-element string array, and the
 * key picks the action. Call control, gains, DTMF, messages and presence go to SIPProvider. Group
 * membership and name edits go straight to CallLogManager. The start keys open the SMS or chat
 * screen in a new task, since a receiver's context has no task of its own. Unknown keys are
 * ignored, and one intent may carry several commands, run one after another.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;

/** The screens' commands on "com.elvalio.itelmobiledialer.dialerguiintent": the extra's key names the command. */
final class CommandReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// An intent without extras carries no command.
		if (extras == null) {
			return;
		}
		CallLogManager store = CallLogManager.getInstance(context);
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			// At most one of text and pair is non-null, depending on the value's type; each case
			// reads the one its command uses.
			String text = value instanceof String ? (String) value : null;
			String[] pair = value instanceof String[] ? (String[]) value : null;
			switch (key) {
			case "from_call":
				SIPProvider.callCommand(text);
				break;
			case "in_control":
				SIPProvider.setInGain(Integer.parseInt(text));
				break;
			case "out_control":
				SIPProvider.outGain = Integer.parseInt(text);
				break;
			case "send_dtmf":
				SIPProvider.sendDtmf(text);
				break;
			case "outgoingmessage":
				SIPProvider.sendMessage(pair[0], null, pair[1]);
				break;
			case "outgoinggroupmessage":
				SIPProvider.sendMessage(null, pair[0], pair[1]);
				break;
			case "creategroup":
				// The member numbers arrive as one ';'-separated string in pair[0] and the group
				// name in pair[1]; for example, {"111;222", "Team"} creates a group of two
				// members.
				SIPProvider.createGroup(pair[0].split(";"), pair[1]);
				break;
			case "addgroupmember":
				store.addGroupMembers(pair[0], pair[1].split(";"));
				break;
			case "removegroupmember":
				store.removeGroupMembers(pair[0], pair[1].split(";"));
				break;
			case "changegroupname":
				store.setGroupName(pair[0], pair[1]);
				break;
			case "leavegroup":
				store.deleteGroup(text);
				break;
			case "changestatus":
				SIPProvider.publishPresence();
				break;
			case "startcall":
				SIPProvider.startCall(text);
				break;
			case "startsms":
				// The "smsto:" scheme hands the number to the device's SMS app rather than this
				// dialer's chat.
				context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + text))
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				break;
			case "startims":
				context.startActivity(new Intent(context, SendMessageActivity.class).putExtra("number", text)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				break;
			default:
				break;
			}
		}
	}
}
