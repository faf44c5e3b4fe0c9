package com.zk.chameleon.channel;

/**
 * The reports a game sends through logReport.
 */
public enum InfomationType {
    CREATE_ROLE,
    CHANGE_ROLE,
    ENTER_SERVER,
    ENTER_GAME
}
