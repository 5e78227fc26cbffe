// Stand-in for the VK SDK's sign-in, which can't be had here: a session token.
package com.vk.sdk;

public class VKAccessToken {
}
