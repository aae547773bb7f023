package com.zenrolix
