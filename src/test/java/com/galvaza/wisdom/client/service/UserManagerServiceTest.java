/*
 * Checks the user service's login and registration against the running backend, each call going
 * through await so its reply arrives on the main looper. The registration tests take a fresh phone
 * number so that reruns against the same server don't collide.
 */
package com.galvaza.wisdom.client.service;

import static org.junit.Assert.assertEquals;

import com.galvaza.wisdom.client.model.LoginModel;
import com.galvaza.wisdom.client.model.RegisterModel;

import org.junit.Test;

public class UserManagerServiceTest extends ServiceTestBase {

    /** A phone number no other test has registered. */
    private static String newPhone() {
        // Builds "139" plus the last eight digits of nanoTime, zero-padded: nanoTime 1234567890123
        // gives 13967890123, always eleven digits.
        return String.format("139%08d", System.nanoTime() % 100000000L);
    }

    private LoginModel login(String tel, String pwd) throws InterruptedException {
        return await(l -> new UserManagerService(activity).executeLogin(tel, pwd, l));
    }

    private RegisterModel register(String tel, String pwd) throws InterruptedException {
        return await(l -> new UserManagerService(activity).executeRegister(tel, pwd, l));
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        LoginModel right = login("13800000001", "123456");
        assertEquals("1", right.code);
        assertEquals("u1", right.id);
        LoginModel wrong = login("13800000001", "654321");
        assertEquals("0", wrong.code);
        assertEquals("手机号或密码错误", wrong.msg);
    }

    @Test
    public void registeredUserCanLogIn() throws Exception {
        String tel = newPhone();
        assertEquals("1", register(tel, "secret").code);
        LoginModel login = login(tel, "secret");
        assertEquals("1", login.code);
        assertEquals(tel, login.tel);
    }

    @Test
    public void aPhoneRegistersOnlyOnce() throws Exception {
        String tel = newPhone();
        assertEquals("1", register(tel, "first").code);
        RegisterModel again = register(tel, "second");
        assertEquals("0", again.code);
        assertEquals("该手机号已注册", again.msg);
        // The refused second registration leaves the first password in place, so logging in with
        // "second" still fails.
        assertEquals("0", login(tel, "second").code);
    }
}
