package com.fenvolia.common8;

import java.util.ArrayList;

public class NotificationInfoButtons extends ArrayList<NotificationInfoButton> {
}
