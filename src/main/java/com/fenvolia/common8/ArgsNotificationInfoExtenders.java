package com.fenvolia.common8;

import java.util.ArrayList;

public class ArgsNotificationInfoExtenders extends ArrayList<ArgsNotificationInfoExtender> {
}
