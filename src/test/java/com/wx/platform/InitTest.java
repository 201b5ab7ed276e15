package com.wx.platform;

import static org.junit.Assert.assertEquals;

import com.mellevex.zw.TestSupport;

import org.junit.Test;

public class InitTest extends TestSupport {

    @Test
    public void initFromTheApplicationToSuccess() throws Exception {
        init();
        assertEquals("init", events.get(0));
    }
}
